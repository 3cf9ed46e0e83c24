/*
 * Supplies KeyModule's boolean map entry as a Dagger factory. get delegates to the static provide,
 * which calls KeyModule.provide, so every call returns true. create returns one shared instance
 * held in a nested class, which is built only when that holder is first loaded.
 */
package cn.ralrivel.dmp.developertools.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DeveloperToolsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DeveloperToolsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeveloperToolsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The JVM initialises this once, on first access to the holder.
     */
    static final DeveloperToolsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeveloperToolsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
