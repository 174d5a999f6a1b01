/* Part of the backend's stand-in (see StubServer): the routes for classrooms, orders, comments, wallet, points and messages (issues 7 and 8). */
package server;

class RoomRoutes {

    static void register(StubServer s) {
    }
}
