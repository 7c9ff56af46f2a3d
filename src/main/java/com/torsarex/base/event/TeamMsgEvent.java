/*
 * Empty BaseEvent marker with no fields; only its type carries meaning.
 */
package com.torsarex.base.event;

public class TeamMsgEvent extends BaseEvent{
}
