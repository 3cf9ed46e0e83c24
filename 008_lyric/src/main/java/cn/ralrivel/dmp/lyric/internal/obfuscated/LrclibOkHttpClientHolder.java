/*
 * Keeps one shared LyricApiModule_ProvideLrclibOkHttpClientFactory, created eagerly, in a static
 * field.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated;

import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideLrclibOkHttpClientFactory;

public abstract class LrclibOkHttpClientHolder
{
  // Shared instance of the factory.
  public static final LyricApiModule_ProvideLrclibOkHttpClientFactory INSTANCE =
      new LyricApiModule_ProvideLrclibOkHttpClientFactory();
}
