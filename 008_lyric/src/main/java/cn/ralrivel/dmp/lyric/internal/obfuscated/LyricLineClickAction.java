/*
 * A no-argument callback tied to one lyric line: invoking it sets a shared Boolean state to false
 * and then seeks to that line's start time through onSeek.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated;

import androidx.compose.runtime.MutableState;

import cn.ralrivel.dmp.lyric.model.LyricItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LyricLineClickAction implements Function0<Unit> {
   public final Function1 onSeek;
   public final LyricItem lyricItem;
   public final MutableState<Boolean> visibilityState;

   public LyricLineClickAction(Function1 onSeek, LyricItem lyricItem, MutableState<Boolean> visibilityState) {
      this.onSeek = onSeek;
      this.lyricItem = lyricItem;
      this.visibilityState = visibilityState;
   }

   // Hides the view, then seeks to the start of the lyric line.
   @Override
   public final Unit invoke() {
      // Hiding comes first, so if onSeek throws, the state has already been set to false.
      this.visibilityState.setValue(Boolean.FALSE);
      this.onSeek.invoke(this.lyricItem.getStartTime());
      return Unit.INSTANCE;
   }
}
