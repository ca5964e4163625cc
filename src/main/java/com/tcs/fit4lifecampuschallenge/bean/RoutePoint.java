/*
 * Adds to Point a timeRequired value, package-private and starting at zero.
 */
package com.tcs.fit4lifecampuschallenge.bean;

public class RoutePoint extends Point
{
	long timeRequired=0;
}
