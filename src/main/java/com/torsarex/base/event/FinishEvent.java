/*
 * Empty marker; each live BaseActivity calls finish when one is posted.
 */
package com.torsarex.base.event;

public class FinishEvent extends BaseEvent{
	
}
