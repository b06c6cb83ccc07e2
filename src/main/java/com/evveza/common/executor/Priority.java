package com.evveza.common.executor;

/** Task priorities, lowest first. */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
