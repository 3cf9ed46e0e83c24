package cn.ralrivel.dmp.lyric.internal.obfuscated;

public abstract class StringHashMixer
{
  // One hash-combining step: (hash of the value + running hash) * multiplier.
  public static int mixStringHash(int salt, String value, int trustMixConstant) {
    // A null value throws on hashCode. Overflow of int wraps without error.
    return (salt + value.hashCode()) * trustMixConstant;
  }
}
