package com.dalrivik.compose;

/**
 * Base of the compose handlers; it holds nothing.
 */
abstract class ComposeHandler
{
}
