package com.fentevex.mintegrate.deviceconnections;

public class Connector<T> {
}
