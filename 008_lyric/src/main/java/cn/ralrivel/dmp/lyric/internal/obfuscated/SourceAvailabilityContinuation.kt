package cn.ralrivel.dmp.lyric.internal.obfuscated
