/*
 * Supplies the OkHttpClient bound under the cn.ralrivel.dmp.lyric.api.di.LrclibApi qualifier name.
 * It has no dependencies, so get() simply calls LyricApiModule.INSTANCE.provideLrclibOkHttpClient
 * and rejects a null result.
 */
package cn.ralrivel.dmp.lyric.api.di;

import cn.ralrivel.dmp.lyric.internal.obfuscated.LrclibOkHttpClientHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("cn.ralrivel.dmp.lyric.api.di.LrclibApi")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyricApiModule_ProvideLrclibOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideLrclibOkHttpClient();
  }

  // Returns the instance held in LrclibOkHttpClientHolder.INSTANCE instead of allocating one; the
  // class has no fields, so one instance serves every caller.
  public static LyricApiModule_ProvideLrclibOkHttpClientFactory create() {
    return LrclibOkHttpClientHolder.INSTANCE;
  }

  // Throws NullPointerException if the module method returns null.
  public static OkHttpClient provideLrclibOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(LyricApiModule.INSTANCE.provideLrclibOkHttpClient());
  }
}
