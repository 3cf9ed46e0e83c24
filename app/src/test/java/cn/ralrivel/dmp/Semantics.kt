package cn.ralrivel.dmp

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The root semantics node of this view's composition. */
fun ComposeView.semanticsRoot(): SemanticsNode = (getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode

/** This node and every node below it. */
fun SemanticsNode.subtree(): List<SemanticsNode> = listOf(this) + children.flatMap { it.subtree() }

/** The text this node shows, or null. */
val SemanticsNode.text: String? get() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

/** The first node in this subtree that takes a click and shows [text] below it, or null. */
fun SemanticsNode.clickableShowing(text: String): SemanticsNode? =
    subtree().firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.subtree().any { it.text == text } }
