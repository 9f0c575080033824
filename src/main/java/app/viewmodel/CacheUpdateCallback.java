/*
 * Adapts a one-value Boolean stream to a plain callback and treats null like false.
 */
package app.viewmodel;

import com.iflytek.sdk.blankj.utils.FilePathUtil;

import kotlin.jvm.internal.Intrinsics;

public final class CacheUpdateCallback extends FilePathUtil.Subscriber<Boolean> {
		public final FilePathUtil.Callback<Boolean> callback;

		public CacheUpdateCallback(FilePathUtil.Callback<Boolean> callback) {
			this.callback = callback;
		}

		@Override
		public void onResult(Boolean hasUpdate) {
			if (this.callback != null) {
				// areEqual against TRUE maps both null and FALSE to false, so the caller never
				// receives null; with a null callback the result is dropped.
				this.callback.accept(Intrinsics.areEqual(hasUpdate, Boolean.TRUE));
			}

		}
	}
