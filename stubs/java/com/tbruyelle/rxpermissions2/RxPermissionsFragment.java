/*
 * Small replacement written for this project; it is not the code of the RxPermissions library
 * (com.tbruyelle.rxpermissions2). It holds only the members the app uses, under the library's
 * public names.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * A fragment without a view that sends the system permission request and receives its answer.
 */
public class RxPermissionsFragment extends Fragment {

    private final SparseArray<ReplaySubject<Boolean>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    Observable<Boolean> request(String[] permissions) {
        int requestCode = nextRequestCode;
        // Fragment request codes must fit in 16 bits.
        nextRequestCode = nextRequestCode % 0xfff0 + 1;
        ReplaySubject<Boolean> subject = ReplaySubject.create();
        pending.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReplaySubject<Boolean> subject = pending.get(requestCode);
        if (subject == null) {
            return;
        }
        pending.remove(requestCode);
        // An interrupted request comes back with no results and counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
