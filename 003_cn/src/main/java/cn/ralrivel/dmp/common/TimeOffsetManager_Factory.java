/*
 * Supplies TimeOffsetManager objects to Dagger: get() and newInstance() each build a new manager
 * with its no-argument constructor, while create() returns one shared factory object.
 */
package cn.ralrivel.dmp.common;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TimeOffsetManager_Factory implements Factory<TimeOffsetManager> {
  @Override
  public TimeOffsetManager get() {
    return newInstance();
  }

  public static TimeOffsetManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeOffsetManager newInstance() {
    return new TimeOffsetManager();
  }

  // The holder class defers building the shared factory until create() first reads INSTANCE, and
  // JVM class initialization makes that happen once.
  private static final class InstanceHolder {
    static final TimeOffsetManager_Factory INSTANCE = new TimeOffsetManager_Factory();
  }
}
