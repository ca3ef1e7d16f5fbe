package com.obrenor.util;

/**
 * A reader/writer lock: many readers at a time, or one writer. A release or unlock without a
 * matching acquire does nothing.
 */
public class Semaphore
{
    private int readers = 0;
    private boolean writing = false;

    public synchronized void waitReadSemaphore() throws InterruptedException
    {
        while (writing)
        {
            wait();
        }
        readers++;
    }

    public synchronized void releaseReadSemaphore()
    {
        if (readers > 0)
        {
            readers--;
            notifyAll();
        }
    }

    public synchronized void lock() throws InterruptedException
    {
        while (writing || readers > 0)
        {
            wait();
        }
        writing = true;
    }

    public synchronized void unlock()
    {
        writing = false;
        notifyAll();
    }
}
