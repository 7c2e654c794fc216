// Replacement for the RxJava 2 runtime-permission library (RxPermissions-style API), written from
// this project's call sites: granted permissions answer at once; the others are asked for through a
// headless fragment added to the activity, which answers when the activity reports the result.
package support.permission.request;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.AsyncSubject;

public class PermissionChecker {

    private static final String TAG = "support.permission.request.PermissionFragment";
    private static final int REQUEST_CODE = 0x2F1;

    private final FragmentActivity activity;

    public PermissionChecker(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One emission: true when every permission is granted (after asking for the missing ones). */
    public Observable<Boolean> request(String... permissions) {
        // With no permissions the answer is true at once, because all() on an empty stream gives
        // true; RxPermissions instead throws IllegalArgumentException for an empty permission
        // list.
        return requestEach(permissions)
                .all(new Predicate<PermissionResult>() {
                    @Override
                    public boolean test(PermissionResult result) {
                        return result.granted;
                    }
                })
                .toObservable();
    }

    /** One PermissionResult per permission, in the given order. */
    public Observable<PermissionResult> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<PermissionResult>>() {
            @Override
            public ObservableSource<PermissionResult> call() {
                return ask(permissions);
            }
        });
    }

    /** For compose(): each upstream item becomes the answer of request(permissions). */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T item) {
                        return request(permissions);
                    }
                });
            }
        };
    }

    private Observable<PermissionResult> ask(String[] permissions) {
        List<Observable<PermissionResult>> parts = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        PermissionFragment fragment = null;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                parts.add(Observable.just(new PermissionResult(permission, true, false)));
                continue;
            }
            if (fragment == null) {
                fragment = fragment();
            }
            AsyncSubject<PermissionResult> subject = fragment.pending.get(permission);
            if (subject == null) {
                // not asked for yet (an open request for the same permission answers both)
                subject = AsyncSubject.create();
                fragment.pending.put(permission, subject);
                missing.add(permission);
            }
            parts.add(subject);
        }
        if (!missing.isEmpty()) {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        return Observable.concat(parts);
    }

    /** The headless fragment of this activity, added on first use. */
    private PermissionFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Asks the system and hands each answer to the waiting subject. */
    public static class PermissionFragment extends Fragment {
        final Map<String, AsyncSubject<PermissionResult>> pending = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                deliver(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            if (permissions.length == 0) {
                // the request was interrupted: everything still waiting counts as denied
                for (String permission : new ArrayList<>(pending.keySet())) {
                    deliver(permission, false);
                }
            }
        }

        private void deliver(String permission, boolean granted) {
            AsyncSubject<PermissionResult> subject = pending.remove(permission);
            if (subject == null) {
                return;
            }
            boolean rationale = !granted && getActivity() != null
                    && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
            subject.onNext(new PermissionResult(permission, granted, rationale));
            subject.onComplete();
        }
    }
}
