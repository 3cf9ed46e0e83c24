/*
 * Supplies the unqualified OkHttpClient binding. It has no inputs, so get() just calls
 * LyricApiModule.INSTANCE.provideOkHttpClient and rejects a null result.
 */
package cn.ralrivel.dmp.lyric.api.di;

import cn.ralrivel.dmp.lyric.internal.obfuscated.OkHttpClientHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyricApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  // Returns OkHttpClientHolder.INSTANCE instead of a new object; the class has no fields, so one
  // instance can serve every use.
  public static LyricApiModule_ProvideOkHttpClientFactory create() {
    return OkHttpClientHolder.INSTANCE;
  }

  // A null from the module method causes a NullPointerException here.
  public static OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideOkHttpClient());
  }
}
