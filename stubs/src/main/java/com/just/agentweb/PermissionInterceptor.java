// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry here serves: only the members
// this app calls, written from those calls.
package com.just.agentweb;

/** Asked before AgentWeb uses a permission; this app sets none, and nothing here asks. */
public interface PermissionInterceptor {
}
