/* Part of the backend's stand-in (see StubServer): the routes for courses, teachers and organisations (issues 5 and 6). */
package server;

class CourseRoutes {

    static void register(StubServer s) {
    }
}
