package com.duowan.minivideo.a;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.duowan.basesdk.LazySingleton;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectViewModel;

/**
 * Process-wide factory. The private constructor leaves getInstance as the only way to obtain it,
 * and the instance is created lazily on the first call.
 */
public class EffectViewModelFactory implements ViewModelProvider.Factory {

    private static final LazySingleton<EffectViewModelFactory> instanceHolder = new LazySingleton<EffectViewModelFactory>() {
        @Override
        protected EffectViewModelFactory newInstance() {
            return new EffectViewModelFactory();
        }
    };

    public static EffectViewModelFactory getInstance() {

        return instanceHolder.get();
    }

    private EffectViewModelFactory() {

    }

    /**
     * Creates a new instance of the given {@code Class}.
     *
     * @param modelClass a {@code Class} whose instance is requested
     * @param <T>        The type parameter for the ViewModel.
     * @return a newly created ViewModel
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Accepts EffectViewModel or any of its supertypes, such as ViewModel itself, and this
        // check makes the cast below hold. Any other class throws.
        if (!modelClass.isAssignableFrom(EffectViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
        return (T)new EffectViewModel();
    }
}
