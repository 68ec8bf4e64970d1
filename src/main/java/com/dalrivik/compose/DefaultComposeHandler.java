/*
 * A ComposeHandler subclass that adds no behavior and does not keep the activity it is given.
 */
package com.dalrivik.compose;

final class DefaultComposeHandler extends ComposeHandler
{
    DefaultComposeHandler(ComposeActivity activity)
    {

    }

}
