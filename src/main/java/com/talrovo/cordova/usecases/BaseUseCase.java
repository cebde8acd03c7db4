package com.talrovo.cordova.usecases;

/**
 * One plugin action, built with its arguments and callback context: execute() starts it, and the
 * answer reaches JavaScript through the callback context.
 */
public interface BaseUseCase {

    void execute();
}
