package com.fentevex.mintegrate.deviceconnections;

public interface ConnectorServiceListener {
}
