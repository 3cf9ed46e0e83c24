/*
 * Registers DeveloperToolsViewModel with Hilt's view model lookup through two Dagger modules.
 * KeyModule, installed in the activity-retained component, adds a true entry to the key set under
 * the view model's class key. BindsModule, installed in the view model component, maps that same
 * class key to the instance bound as ViewModel.
 */
package cn.ralrivel.dmp.developertools.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = DeveloperToolsViewModel.class
)
public final class DeveloperToolsViewModel_HiltModules {
  private DeveloperToolsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DeveloperToolsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true; the class key is what records the registration.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DeveloperToolsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DeveloperToolsViewModel vm);
  }
}
