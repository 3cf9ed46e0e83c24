/*
 * Holds one shared LyricApiModule_ProvideOkHttpClientFactory, created when the class is first
 * initialised.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated;

import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideOkHttpClientFactory;

public abstract class OkHttpClientHolder
{
  // Shared instance of the factory.
  public static final LyricApiModule_ProvideOkHttpClientFactory INSTANCE =
      new LyricApiModule_ProvideOkHttpClientFactory();
}
