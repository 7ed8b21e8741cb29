// Stand-in for the usercenter trace library's AutoTrace: keeps the interceptors and the uploader it is built with.
package com.platform.usercenter.trace.rumtime;

import java.util.ArrayList;
import java.util.List;

public final class AutoTrace {
    private static volatile AutoTrace sInstance;
    private final List<ITraceInterceptor> mInterceptors;
    private final IUploadFactory mUploadFactory;

    private AutoTrace(Builder builder) {
        mInterceptors = builder.mInterceptors;
        mUploadFactory = builder.mUploadFactory;
    }

    public static final class Builder {
        private final List<ITraceInterceptor> mInterceptors = new ArrayList<>();
        private IUploadFactory mUploadFactory;

        public Builder addTraceInterceptor(ITraceInterceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public Builder uploadFactory(IUploadFactory factory) {
            mUploadFactory = factory;
            return this;
        }

        public AutoTrace create() {
            sInstance = new AutoTrace(this);
            return sInstance;
        }
    }
}
