/*
 * Sends work descriptions to a job engine listening on a local TCP port and prints its reply. The
 * constructor opens one socket to the local host's name at the given port. submitJob wraps a name
 * and a command in a CommandRunner, serializes it onto that socket and reads back one String
 * reply. main connects to port 7777 and submits one OS command.
 */
package oracle.dbtools.raptor.migration.applications.client;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import oracle.dbtools.raptor.migration.applications.engine.WorkPackageDescriptor;

public class ApplicationClient  {

	private int m_port;
	private Socket socket;
	
	public ApplicationClient(int port) {
		m_port = port;
		
		try {
			// If the host name cannot be resolved or the connection fails, the exception is
			// printed and socket stays null.
			InetAddress inetAddress = InetAddress.getLocalHost();
			socket = new Socket(inetAddress.getHostName(), m_port);
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public void stopEngine() {
		CommandRunner cr = new CommandRunner("", "");
		cr.lastJob = true;
	}
	
	public void submitJob(String name, String command) {
		CommandRunner runner = new CommandRunner(name, command);
		submitJob(runner);
	}
	
	private void submitJob(WorkPackageDescriptor descriptor) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
			oos.writeObject(descriptor);
	
			ObjectInputStream ois = new ObjectInputStream(socket.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// The reply may only deserialize as java.lang.String. Any other class raises
					// InvalidClassException, an IOException that is caught below and printed.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in reply");
					}
					return super.resolveClass(desc);
				}
			};
			String message = (String) ois.readObject();
			System.out.println("Message: " + message);
			ois.close();
			oos.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}		
	}
	
	public static void main(String[] args) {
		ApplicationClient client = new ApplicationClient(7777);
		client.submitJob("OS Job", "ls -al");
		client.stopEngine();
	}	
}
