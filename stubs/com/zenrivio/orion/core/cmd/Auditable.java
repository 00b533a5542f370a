// Stand-in for the policy server's marker of a command whose calls are audited.
package com.zenrivio.orion.core.cmd;

public interface Auditable
{
}
