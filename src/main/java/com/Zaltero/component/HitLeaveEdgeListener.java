/*
 * Both scroll views share this interface; the vertical view calls only Top/Bottom and the
 * horizontal view only Left/Right.
 */
package com.Zaltero.component;

/**
 * Told when a toolbar's scroll reaches or leaves one of its edges.
 */
public interface HitLeaveEdgeListener {
	void HitTop();
	void HitBottom();
	void HitLeft();
	void HitRight();
	void LeaveTop();
	void LeaveBottom();
	void LeaveLeft();
	void LeaveRight();
}
