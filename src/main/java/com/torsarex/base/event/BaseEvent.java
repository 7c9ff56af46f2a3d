/*
 * Empty base type whose subclasses the base screens' EventBus handlers receive.
 */
package com.torsarex.base.event;

public class BaseEvent {
	
}
