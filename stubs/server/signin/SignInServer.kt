// Stand-in for the sign-in service and the access management of the app's backend (not served here): OpenID Connect discovery, authorize, token and end-session for the users in users.json, and accessManagement/userAccessData and userSession, which grant nothing unless a test's own call does.
package signin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * One user of the sign-in, read from the data file.
 */
data class User(
    val username: String,
    val password: String,
    val name: String,
    val email: String,
    val ssoId: String,
    val maxDevices: Int
)

/**
 * What a user's subscription gives; all false until a test grants it.
 */
data class Grants(
    val access: Boolean = false,
    val adFree: Boolean = false,
    val gift: Boolean = false,
    val light: Boolean = false,
    val readingList: Boolean = false
)

class SignInServer(
    val port: Int = java.net.URI(System.getProperty("signin.url") ?: "http://localhost:8090").port,
    usersFile: File = findUsersFile()
) {
    val baseUrl = "http://localhost:$port"
    val issuer = "$baseUrl/auth/realms/newsmedia"

    private val users: Map<String, User> = readUsers(usersFile).associateBy { it.username }
    private val grants = ConcurrentHashMap<String, Grants>()
    private val ipAccess = ConcurrentHashMap.newKeySet<String>()
    private val forcedLogout = ConcurrentHashMap.newKeySet<String>()

    private class PendingCode(val user: User, val clientId: String, val redirectUri: String, val nonce: String?, val challenge: String?)

    private val codes = ConcurrentHashMap<String, PendingCode>()
    private val accessTokens = ConcurrentHashMap<String, User>()
    private val refreshTokens = ConcurrentHashMap<String, User>()

    /** Sessions per user: session id to device id. */
    private val sessions = ConcurrentHashMap<String, MutableMap<String, String>>()

    /** Logouts seen at the end-session endpoint (user names). */
    val endedSessions: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    private val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/auth/realms/newsmedia/.well-known/openid-configuration") { ex -> try { discovery(ex) } finally { ex.close() } }
        createContext("/auth/realms/newsmedia/protocol/openid-connect/auth") { ex -> try { authorize(ex) } finally { ex.close() } }
        createContext("/auth/realms/newsmedia/protocol/openid-connect/token") { ex -> try { token(ex) } finally { ex.close() } }
        createContext("/auth/realms/newsmedia/protocol/openid-connect/logout") { ex -> try { endSession(ex) } finally { ex.close() } }
        // The key set is always empty in this stub, whereas an OpenID Connect provider publishes
        // the public keys that its id tokens are signed with, so no token from here can be checked
        // against a key.
        createContext("/auth/realms/newsmedia/protocol/openid-connect/certs") { ex -> try { send(ex, 200, """{"keys":[]}""") } finally { ex.close() } }
        createContext("/accessManagement/userAccessData") { ex -> try { userAccessData(ex) } finally { ex.close() } }
        createContext("/accessManagement/userSession/") { ex -> try { userSession(ex) } finally { ex.close() } }
        executor = java.util.concurrent.Executors.newCachedThreadPool()
    }

    fun start(): SignInServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** A test's own call: gives the user these rights. */
    fun grant(username: String, grants: Grants) {
        this.grants[username] = grants
    }

    /** A test's own call: requests from this device id get IP-based access. */
    fun grantIpAccess(deviceId: String) {
        ipAccess += deviceId
    }

    /** A test's own call: the next access answer for the user tells the app to log out. */
    fun forceLogout(username: String) {
        forcedLogout += username
    }

    /**
     * A test's own call: discovery answers wait (20 s at most) until [releaseDiscovery], so an app started
     * before the test could install the host's browser reads the service once the browser is there, as on a device.
     */
    fun holdDiscovery() = discoveryGate.set(java.util.concurrent.CountDownLatch(1))

    fun releaseDiscovery() = discoveryGate.get().countDown()

    private val discoveryGate = java.util.concurrent.atomic.AtomicReference(java.util.concurrent.CountDownLatch(0))

    /** A test's own call: the user already has [count] sessions on other devices (the app's device makes one more). */
    fun sessionsElsewhere(username: String, count: Int) {
        val userSessions = sessions.getOrPut(username) { ConcurrentHashMap() }
        repeat(count) { userSessions[UUID.randomUUID().toString()] = "other-device-$it" }
    }

    /** A test's own call: forgets every grant, session and forced logout (the stand-in is shared by the tests of one run). */
    fun reset() {
        grants.clear(); ipAccess.clear(); forcedLogout.clear(); sessions.clear()
    }

    fun sessionsOf(username: String): Map<String, String> = sessions[username].orEmpty()

    private fun discovery(ex: HttpExchange) {
        discoveryGate.get().await(20, java.util.concurrent.TimeUnit.SECONDS)
        val openId = "$issuer/protocol/openid-connect"
        send(ex, 200, buildJsonObject {
            put("issuer", issuer)
            put("authorization_endpoint", "$openId/auth")
            put("token_endpoint", "$openId/token")
            put("end_session_endpoint", "$openId/logout")
            put("jwks_uri", "$openId/certs")
            put("response_types_supported", JsonArray(listOf(JsonPrimitive("code"))))
            put("subject_types_supported", JsonArray(listOf(JsonPrimitive("public"))))
            put("id_token_signing_alg_values_supported", JsonArray(listOf(JsonPrimitive("none"))))
            put("code_challenge_methods_supported", JsonArray(listOf(JsonPrimitive("S256"), JsonPrimitive("plain"))))
        }.toString())
    }

    /**
     * GET shows the login form; POST checks the user's name and password and sends the browser
     * back to the app with a code, or with error=access_denied when the user cancels.
     */
    private fun authorize(ex: HttpExchange) {
        val params = query(ex.requestURI.rawQuery) +
            if (ex.requestMethod == "POST") query(ex.requestBody.readBytes().decodeToString()) else emptyMap()
        val redirectUri = params["redirect_uri"] ?: return send(ex, 400, "missing redirect_uri")
        val state = params["state"]
        if (params["response_type"] != "code" || params["client_id"].isNullOrBlank()) {
            return send(ex, 400, "unsupported request")
        }
        if (ex.requestMethod != "POST") {
            val hidden = params.filterKeys { it != "username" && it != "password" }.entries.joinToString("") { (k, v) ->
                """<input type="hidden" name="${html(k)}" value="${html(v)}">"""
            }
            return send(ex, 200, """<html><body><form method="post">$hidden
                <input name="username"><input name="password" type="password">
                <button name="action" value="login">Log ind</button><button name="action" value="cancel">Annuller</button>
                </form></body></html>""", "text/html")
        }
        if (params["action"] == "cancel") {
            return redirect(ex, redirectUri, mapOf("error" to "access_denied", "state" to state))
        }
        val user = users[params["username"]]
        if (user == null || user.password != params["password"]) {
            return send(ex, 401, "<html><body>Forkert brugernavn eller adgangskode</body></html>", "text/html")
        }
        val code = UUID.randomUUID().toString()
        codes[code] = PendingCode(user, params.getValue("client_id"), redirectUri, params["nonce"], params["code_challenge"])
        redirect(ex, redirectUri, mapOf("code" to code, "state" to state))
    }

    private fun token(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return send(ex, 405, "")
        val params = query(ex.requestBody.readBytes().decodeToString())
        when (params["grant_type"]) {
            "authorization_code" -> {
                // Codes here never expire: one stays valid until it is exchanged or the server
                // stops, whereas an OpenID Connect provider accepts an authorization code only for
                // a short time after issuing it.
                val pending = params["code"]?.let { codes.remove(it) } ?: return tokenError(ex, "invalid_grant")
                val verifier = params["code_verifier"]
                if (pending.redirectUri != params["redirect_uri"] || pending.clientId != params["client_id"] ||
                    (pending.challenge != null && (verifier == null || s256(verifier) != pending.challenge))
                ) {
                    return tokenError(ex, "invalid_grant")
                }
                sendTokens(ex, pending.user, pending.clientId, pending.nonce)
            }
            "refresh_token" -> {
                val user = params["refresh_token"]?.let { refreshTokens.remove(it) } ?: return tokenError(ex, "invalid_grant")
                sendTokens(ex, user, params["client_id"].orEmpty(), null)
            }
            else -> tokenError(ex, "unsupported_grant_type")
        }
    }

    private fun sendTokens(ex: HttpExchange, user: User, clientId: String, nonce: String?) {
        val accessToken = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
        // Tokens are kept here with no expiry. The exp claim and expires_in both say one hour, yet
        // an access token keeps working and a refresh token stays valid until it is used, until
        // endSession drops the user's tokens, or until the server stops. A real provider rejects
        // them once their lifetime is over. reset() does not clear them either.
        accessTokens[accessToken] = user
        refreshTokens[refreshToken] = user
        val now = System.currentTimeMillis() / 1000
        val claims = buildJsonObject {
            put("iss", issuer)
            put("sub", user.ssoId)
            put("aud", clientId)
            put("exp", now + 3600)
            put("iat", now)
            nonce?.let { put("nonce", it) }
            put("name", user.name)
            put("email", user.email)
        }
        send(ex, 200, buildJsonObject {
            put("access_token", accessToken)
            put("token_type", "Bearer")
            put("expires_in", 3600)
            put("refresh_token", refreshToken)
            // The id token is unsigned in this stub: its header says alg none and its signature
            // part is empty, whereas an OpenID Connect provider returns a signed JWT here.
            put("id_token", "${b64("""{"alg":"none","typ":"JWT"}""")}.${b64(claims.toString())}.")
        }.toString())
    }

    private fun tokenError(ex: HttpExchange, error: String) = send(ex, 400, """{"error":"$error"}""")

    /** Ends the session of the user the id token names: their tokens stop working. */
    private fun endSession(ex: HttpExchange) {
        val idToken = query(ex.requestURI.rawQuery)["id_token_hint"]
        val ssoId = idToken?.split('.')?.getOrNull(1)?.let { claims ->
            runCatching {
                Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(claims))).jsonObject["sub"]?.jsonPrimitive?.contentOrNull
            }.getOrNull()
        }
        val user = users.values.firstOrNull { it.ssoId == ssoId }
        if (user != null) {
            accessTokens.values.removeAll { it == user }
            refreshTokens.values.removeAll { it == user }
            endedSessions += user.username
        }
        // This stub always answers with this 200 page and ignores post_logout_redirect_uri, unlike
        // an OpenID Connect end-session endpoint, which sends the browser on to that address. The
        // hint's signature is never checked, and a hint it cannot read ends no session but gets
        // the same answer.
        send(ex, 200, "<html><body>Du er logget ud</body></html>", "text/html")
    }

    /**
     * The rights of the user the access token belongs to: nothing unless granted, the device
     * limit once the user has more devices than allowed, and logOutTheUser when a test forces it.
     */
    private fun userAccessData(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return send(ex, 405, "")
        val body = runCatching { Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject }
            .getOrNull() ?: return send(ex, 400, "")
        val accessToken = body["tokens"]?.jsonObject?.get("accessToken")?.let { (it as? JsonPrimitive)?.contentOrNull }
        val deviceId = body["deviceInformation"]?.jsonObject?.get("deviceId")?.jsonPrimitive?.contentOrNull.orEmpty()
        val user = accessToken?.let { accessTokens[it] }
        val ip = deviceId in ipAccess
        if (user == null) {
            return send(ex, 200, buildJsonObject {
                put("logOutTheUser", false)
                put("userAccess", userAccess(Grants(access = ip), ip, null))
                put("userInfo", JsonNull)
            }.toString())
        }
        val userSessions = sessions.getOrPut(user.username) { ConcurrentHashMap() }
        val sessionId = userSessions.entries.firstOrNull { it.value == deviceId }?.key
            ?: UUID.randomUUID().toString().also { userSessions[it] = deviceId }
        val limitReached = userSessions.size > user.maxDevices
        send(ex, 200, buildJsonObject {
            put("logOutTheUser", forcedLogout.remove(user.username))
            put("userAccess", userAccess(grants[user.username] ?: Grants(), ip, buildJsonObject {
                put("hasDeviceLimitBeenReached", limitReached)
                put("userSessionId", sessionId)
            }))
            put("userInfo", buildJsonObject {
                put("emailAddress", user.email)
                put("nameOfUser", user.name)
                put("ssoId", user.ssoId)
            })
        }.toString())
    }

    private fun userAccess(grants: Grants, ip: Boolean, session: JsonElement?) = buildJsonObject {
        put("hasAccess", grants.access || ip)
        put("hasAdFreeAccess", grants.adFree)
        put("hasIPAccess", ip)
        put("hasGiftAccess", grants.gift)
        put("hasJPLokalAccess", grants.light)
        put("hasReadingListAccess", grants.readingList)
        put("userSession", session ?: JsonNull)
    }

    /** DELETE userSession/{id}: the device leaves the user's sessions. */
    private fun userSession(ex: HttpExchange) {
        if (ex.requestMethod != "DELETE") return send(ex, 405, "")
        val id = ex.requestURI.path.substringAfterLast('/')
        val removed = sessions.values.any { it.remove(id) != null }
        send(ex, if (removed) 200 else 404, "")
    }

    private fun redirect(ex: HttpExchange, uri: String, params: Map<String, String?>) {
        val query = params.filterValues { it != null }.entries.joinToString("&") { (k, v) -> "$k=${enc(v!!)}" }
        ex.responseHeaders.add("Location", uri + (if (uri.contains('?')) "&" else "?") + query)
        ex.sendResponseHeaders(302, -1)
    }

    private fun send(ex: HttpExchange, code: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        private fun html(s: String) = s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
        private fun b64(s: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray())
        private fun s256(verifier: String) = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

        fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        fun findUsersFile(): File = listOf("stubs/server/signin/users.json", "../stubs/server/signin/users.json")
            .map(::File).firstOrNull { it.isFile } ?: error("users.json of the sign-in stand-in not found")

        private fun readUsers(file: File): List<User> = Json.parseToJsonElement(file.readText()).jsonArray.map { element ->
            val o = element.jsonObject
            fun s(key: String) = o.getValue(key).jsonPrimitive.content
            User(s("username"), s("password"), s("name"), s("email"), s("ssoId"), o["maxDevices"]?.jsonPrimitive?.intOrNull ?: 1)
        }
    }
}
