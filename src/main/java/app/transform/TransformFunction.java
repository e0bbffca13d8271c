/*
 * Singleton function that casts its argument to SourceNode and returns Transforms.transform of it;
 * any other argument type throws ClassCastException.
 */
package app.transform;

import functions.BlockFunction;

import nodes.SourceNode;

public class TransformFunction implements BlockFunction {
    public static final TransformFunction INSTANCE = new TransformFunction();

    @Override // functions.BlockFunction
    public Object invoke(Object obj) {
        return Transforms.transform((SourceNode) obj);
    }
}
