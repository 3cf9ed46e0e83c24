/*
 * A no-argument callback that, when invoked, hands the lyric item's start time to onSeek and
 * returns Unit.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated;

import cn.ralrivel.dmp.lyric.model.LyricItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LyricItemSeekAction implements Function0<Unit> {
   public final Function1 onSeek;
   public final LyricItem lyricItem;

   public LyricItemSeekAction(Function1 onSeek, LyricItem lyricItem) {
      this.onSeek = onSeek;
      this.lyricItem = lyricItem;
   }

   @Override
   public final Unit invoke() {
      // getStartTime() is read when the action is invoked, not when it is created.
      this.onSeek.invoke(this.lyricItem.getStartTime());
      return Unit.INSTANCE;
   }
}
