package org.meltero.data.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for a MongoDB server, which these machines don't have: starts mongo-java-server with its
 * memory backend on 127.0.0.1, on the port given as the first argument (default 27017). Data lives
 * only as long as the process.
 */
public class MongoServerLauncher {

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("MongoDB stand-in (mongo-java-server, memory backend) at " + server.getConnectionString());
    }
}
