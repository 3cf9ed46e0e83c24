/*
 * Stores the view model's class name as the string form of BindsModule's lazy map key, with a
 * field typed to that class so the type stays referenced.
 */
package cn.ralrivel.dmp.developertools.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DeveloperToolsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cn.ralrivel.dmp.developertools.viewmodel.DeveloperToolsViewModel";

  @KeepFieldType
  static DeveloperToolsViewModel keepFieldType;
}
