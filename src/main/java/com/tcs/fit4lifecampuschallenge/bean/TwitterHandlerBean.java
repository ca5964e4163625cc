/*
 * Pairs a name with a handler string; both are final and fixed by the constructor.
 */
package com.tcs.fit4lifecampuschallenge.bean;

public class TwitterHandlerBean {
	public final String name;
	public final String handler;
	
	public TwitterHandlerBean(final String _name, final String _handler)
	{
		this.handler = _handler;
		this.name = _name;
	}
}
