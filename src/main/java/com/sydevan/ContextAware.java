/*
 * Contract for objects that keep a replaceable Android Context of type T.
 */
package com.sydevan;

import android.content.Context;

public interface ContextAware<T extends Context> {

	T getContext();

	void setContext(T context);

}
