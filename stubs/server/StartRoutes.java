/* Part of the backend's stand-in (see StubServer): the routes for the start, the home tab and the account (issues 2 to 4). */
package server;

class StartRoutes {

    static void register(StubServer s) {
    }
}
