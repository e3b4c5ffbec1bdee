package my.renvivex.tvbstarawards.datastructure;

/**
 * Login details handed to the login controller.
 */
public class LoginInfo {
}
