package com.bytedance.ttgame.main.internal.net;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * One request to the SDK's servers, built on the main thread: LOADING, then SUCCESS with the
 * reply's body or ERROR with its message.
 */
public abstract class NetworkOnlyBoundResource<T> {
    private final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();

    public NetworkOnlyBoundResource() {
        result.setValue(new Resource<>(Resource.Status.LOADING, null, null, null));
        LiveData<ApiResponse<T>> call = createCall();
        result.addSource(call, response -> {
            result.removeSource(call);
            result.setValue(response.isSuccessful()
                    ? new Resource<>(Resource.Status.SUCCESS, response.body, null, response.logId)
                    : new Resource<>(Resource.Status.ERROR, null, response.errorMessage, response.logId));
        });
    }

    protected abstract LiveData<ApiResponse<T>> createCall();

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }
}
