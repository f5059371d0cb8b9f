/*
 * Carries a single flag, read straight from its public field.
 */
package com.ralbetor.taojin.entity;

public class IsNovice {
    /** Whether the member still has novice benefits. */
    public boolean isNovice;
}
