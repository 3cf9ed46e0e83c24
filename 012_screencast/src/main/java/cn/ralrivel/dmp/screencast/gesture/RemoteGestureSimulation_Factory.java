/*
 * Supplies RemoteGestureSimulation objects from a factory with no dependencies. get() and
 * newInstance() each call the no-argument constructor, while create() always returns one shared
 * factory.
 */
package cn.ralrivel.dmp.screencast.gesture;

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
public final class RemoteGestureSimulation_Factory implements Factory<RemoteGestureSimulation> {
  @Override
  public RemoteGestureSimulation get() {
    return newInstance();
  }

  public static RemoteGestureSimulation_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteGestureSimulation newInstance() {
    return new RemoteGestureSimulation();
  }

  // The JVM initializes this holder class only when create() first reads INSTANCE, so the factory
  // is built lazily and just once.
  private static final class InstanceHolder {
    static final RemoteGestureSimulation_Factory INSTANCE = new RemoteGestureSimulation_Factory();
  }
}
