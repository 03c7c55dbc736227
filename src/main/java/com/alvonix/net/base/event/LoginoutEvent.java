/*
 * Carries no fields or methods, so an instance conveys meaning only through its type.
 */
package com.alvonix.net.base.event;

public class LoginoutEvent {
}
