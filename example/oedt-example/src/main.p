/* main.p: greets the world */
{common.i}

DEFINE VARIABLE oGreeter AS acme.Greeter NO-UNDO.

oGreeter = NEW acme.Greeter().
cName = "World".
RUN showGreeting(INPUT oGreeter:Greet(cName)).

PROCEDURE showGreeting:
  DEFINE INPUT PARAMETER pText AS CHARACTER NO-UNDO.
  MESSAGE pText {&GREETING} VIEW-AS ALERT-BOX.
END PROCEDURE.
