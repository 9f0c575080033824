/*
 * Adapts a Kotlin Function1 into a LiveData Observer that forwards each emitted value to the
 * function. Equality and hashing go through the wrapped function, so two adapters around the same
 * function are equal.
 */
package com.iflytek.ultraplot.home;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

public final class LiveDataObserver implements Observer, FunctionAdapter {
	public final Function1 function;

	public LiveDataObserver(Function1 function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		this.function.invoke(value);
	}

	@Override
	public final Function<?> getFunctionDelegate() {
		return this.function;
	}

	/**
	 * Another object is equal only if it is both an Observer and a FunctionAdapter with an equal
	 * delegate.
	 */
	@Override
	public final boolean equals(Object other) {
		return other instanceof Observer && other instanceof FunctionAdapter
				? Intrinsics.areEqual(this.getFunctionDelegate(),
						((FunctionAdapter) other).getFunctionDelegate())
				: false;
	}

	@Override
	public final int hashCode() {
		return this.getFunctionDelegate().hashCode();
	}
}
