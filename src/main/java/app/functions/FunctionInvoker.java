/*
 * Merges the zero-, one- and multi-argument function interfaces, SuspendBlock and CallableFunction
 * into one type, so a single object can stand wherever any of those shapes is expected. The nested
 * FunctionCaller supplies static helpers that route a fixed arity from zero to six onto call,
 * keeping the arguments in their given order.
 */
package app.functions;

import callable.CallableFunction;

import functions.BlockFunction;
import functions.DialogAction;
import functions.Invokable10;
import functions.Invokable11;
import functions.Invokable13;
import functions.Invokable14;
import functions.Invokable15;
import functions.Invokable16;
import functions.Invokable17;
import functions.Invokable18;
import functions.Invokable19;
import functions.Invokable2;
import functions.Invokable20;
import functions.Invokable21;
import functions.Invokable22;
import functions.Invokable3;
import functions.Invokable4;
import functions.Invokable5;
import functions.Invokable6;
import functions.Invokable7;
import functions.Invokable8;
import functions.Invokable9;
import functions.SuspendBlock;

/**
 * Implementations have to satisfy every listed interface, while the helpers below depend only on
 * call.
 */
public interface FunctionInvoker extends
        DialogAction,
        BlockFunction,
        Invokable2,
        Invokable3,
        Invokable4,
        Invokable5,
        Invokable6,
        Invokable7,
        Invokable8,
        Invokable9,
        Invokable10,
        Invokable11,
        SuspendBlock,
        Invokable13,
        Invokable14,
        Invokable15,
        Invokable16,
        Invokable17,
        Invokable18,
        Invokable19,
        Invokable20,
        Invokable21,
        Invokable22,
        CallableFunction {
    /** Forwards each argument count to call. */
    abstract class FunctionCaller {
        /**
         * A null invoker throws NullPointerException here and in every sibling helper, since each
         * dereferences it at once.
         */
        public static Object invoke0(FunctionInvoker invoker) {
            return invoker.call();
        }

        public static Object invoke1(FunctionInvoker invoker, Object p1) {
            return invoker.call(p1);
        }

        /**
         * Example: invoke2(f, a, b) returns f.call(a, b); arguments are never reordered or
         * wrapped.
         */
        public static Object invoke2(FunctionInvoker invoker, Object p1, Object p2) {
            return invoker.call(p1, p2);
        }

        public static Object invoke3(FunctionInvoker invoker, Object p1, Object p2, Object p3) {
            return invoker.call(p1, p2, p3);
        }

        public static Object invoke4(FunctionInvoker invoker, Object p1, Object p2, Object p3, Object p4) {
            return invoker.call(p1, p2, p3, p4);
        }

        public static Object invoke5(
                FunctionInvoker invoker, Object p1, Object p2, Object p3, Object p4, Object p5) {
            return invoker.call(p1, p2, p3, p4, p5);
        }

        /**
         * Six is the highest arity covered by this class; each helper returns whatever call
         * returns.
         */
        public static Object invoke6(
                FunctionInvoker invoker,
                Object p1,
                Object p2,
                Object p3,
                Object p4,
                Object p5,
                Object p6) {
            return invoker.call(p1, p2, p3, p4, p5, p6);
        }
    }
}
