/*
 * Defines the log tag that BlockItem uses, under a fixed JVM class name.
 */
@file:JvmName("BlockItemKt")

package dk.jp.android.entities.capi.template

internal val TAG: String = BlockItem::class.java.simpleName
