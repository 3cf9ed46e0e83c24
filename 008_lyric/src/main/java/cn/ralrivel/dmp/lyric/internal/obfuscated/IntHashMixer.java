package cn.ralrivel.dmp.lyric.internal.obfuscated;

public abstract class IntHashMixer
{
  // One hash-combining step: (hash of the value + running hash) * multiplier.
  public static int mixIntHash(int id, int salt, int trustMixConstant) {
    // Integer.hashCode(id) equals id, so (5 + 7) * 31 = 372. Overflow wraps silently.
    return (Integer.hashCode(id) + salt) * trustMixConstant;
  }
}
