/*
 * Concrete Result subclass that ResultResponseConverter parses into when the typed parse fails,
 * keeping only the status and message.
 */
package com.selveza.yhb.http;

public class BaseResult<T>  extends  Result<T>{

}
