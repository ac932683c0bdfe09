/* Stand-in for the Superera UI kit's result listener. */
package com.ui.core;

public interface CommonListener<T, E> {
    void success(T result);

    void failed(E error);
}
