package my.renvivex.tvbstarawards.model;

import my.renvivex.tvbstarawards.connection.http.QueueInfo;

public interface IModelManager {

    void initialize();

    /**
     * <h1>Getter method to get memory model which store persistent data in static memory.</h1>
     * @return MemoryModel
    */
    MemoryModel getMemory();


    // -- Return Model -- //
    IMainActModel getMainActModel();

    /**
     * <h1>Method for clearing the data held by the memory model.</h1>
     */
    void shutdown();


    void sendRequest(QueueInfo request);
}
