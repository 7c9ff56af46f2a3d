/*
 * Declares a single no-argument callback for code that must react when the team list changes.
 */
package com.torsarex.aixin.zhixin.interfaces;

/**
 * 群组有变化的监听器
 */
public interface TeamChangeListener {
    public void onUpdateTeamList();
}
