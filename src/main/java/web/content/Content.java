package web.content;

/**
 * Implemented by anything that reports a numeric limit through getLimit.
 */
public interface Content {

    int getLimit();

}
