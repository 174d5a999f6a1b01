/* Part of the backend's stand-in (see StubServer): the routes for the circle of posts and classmates (issue 9). */
package server;

class ArtRoutes {

    static void register(StubServer s) {
    }
}
