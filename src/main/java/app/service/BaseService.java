package app.service;

import app.dao.AsyncRunner;

/**
 * Parent of the local (SQLite) services. Every service works through the shared database session;
 * the subclasses read it under four names, all holding the same runner.
 */
public class BaseService {

    protected final AsyncRunner runner = ServiceFactory.session();
    protected final AsyncRunner asyncRunner = runner;
    protected final AsyncRunner session = runner;
    protected final AsyncRunner dbHelper = runner;

    public BaseService() {
    }
}
